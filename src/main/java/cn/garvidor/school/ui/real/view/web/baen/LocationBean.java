/*
 * Plain holder for a position fix: latitude, longitude, altitude, time and speed, all kept as
 * strings and filled one by one through setters. There is no constructor with arguments, so any
 * field left unset stays null. Callers must format numbers as text before storing them.
 */
package cn.garvidor.school.ui.real.view.web.baen;

/**
 * 定位结果
 */
public class LocationBean {

    private String latitude;
    private String longitude;
    private String altitude;
    private String time;
    private String speed;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAltitude() {
        return altitude;
    }

    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }
}
