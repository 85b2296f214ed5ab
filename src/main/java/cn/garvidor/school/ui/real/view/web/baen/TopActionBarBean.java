package cn.garvidor.school.ui.real.view.web.baen;

/**
 * H5 设置顶部栏颜色（各分量 0~255）及是否悬浮
 */
public class TopActionBarBean {

    private boolean isSetBackgroundColor;
    //背景色透明度
    private int alpha;
    //颜色值，range 0~255
    private int red;
    private int green;
    private int blue;
    private boolean isSuspension = false;

    public boolean isSetBackgroundColor() {
        return isSetBackgroundColor;
    }

    public void setSetBackgroundColor(boolean isSetBackgroundColor) {
        this.isSetBackgroundColor = isSetBackgroundColor;
    }

    public int getAlpha() {
        return alpha <= 0xff ? alpha : 0xff;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getRed() {
        return red <= 0xff ? red : 0xff;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public int getGreen() {
        return green <= 0xff ? green : 0xff;
    }

    public void setGreen(int green) {
        this.green = green;
    }

    public int getBlue() {
        return blue <= 0xff ? blue : 0xff;
    }

    public void setBlue(int blue) {
        this.blue = blue;
    }

    public boolean isSuspension() {
        return isSuspension;
    }

    public void setSuspension(boolean suspension) {
        isSuspension = suspension;
    }
}
