package cn.com.solmerel.bicedu.nuaa.ui.schedule.bean;

import java.io.Serializable;
import java.util.List;

/**
 * get-all-schedule 里一个日历来源的 retjson：这一来源的日程
 */
public class CaleventsBean {

    private List<CaleventBean> calevents;

    public List<CaleventBean> getCalevents() {
        return calevents;
    }

    /**
     * 一条日程。startDate 为 yyyy-MM-dd，start 为开始时刻的毫秒时间戳，startTime/stopTime 为 HH:mm，
     * 全天日程的 startDateInfo 含“全天”；bgColor 为分类颜色的序号（1 到 12）
     */
    public static class CaleventBean implements Serializable {
        /**
         * This is a palette index from 1 to 12, not an ARGB color. An int left unset stays 0,
         * which is outside that range.
         */
        private int bgColor;
        private String startDate;
        private String startDateInfo;
        /**
         * A millisecond timestamp held as text. Parse it, for example with Long.parseLong, before
         * any date arithmetic.
         */
        private String start;
        private String startTime;
        private String stopTime;
        private String title;
        private String description;
        private String location;
        private String categoryName;

        public int getBgColor() {
            return bgColor;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getStartDateInfo() {
            return startDateInfo;
        }

        public String getStart() {
            return start;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getStopTime() {
            return stopTime;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getLocation() {
            return location;
        }

        public String getCategoryName() {
            return categoryName;
        }
    }
}
