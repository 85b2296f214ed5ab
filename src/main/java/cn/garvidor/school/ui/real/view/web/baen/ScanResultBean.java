/*
 * Wraps the text of one scan result, set once through the constructor.
 */
package cn.garvidor.school.ui.real.view.web.baen;

/**
 * 扫码结果
 */
public class ScanResultBean {

    private String result;

    public ScanResultBean(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
