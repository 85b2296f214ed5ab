/*
 * Computes a factorial and keeps it in a static field: getMoney(true, n) stores n! and replaces
 * mLife, and later calls with refresh false return that stored value, which starts at 1.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home.bean;

/**
 * 单例模式
 */
public class Life {
    private static Life mLife;
    private static long initialMoney = 1;

    public static Life getInstance() {
        // When mLife is null this returns a new instance without storing it.
        return mLife == null ? new Life(false, 1) : mLife;
    }

    private Life(boolean refresh, long parmeter) {
        if (refresh) {
            initialMoney = getTotalMoney(parmeter);
        }
    }

    public long getMoney(boolean refresh, long parmeter) {
        if (refresh) {
            mLife = new Life(refresh, parmeter);
            return initialMoney;
        } else {
            return initialMoney;
        }
    }

    private static long getTotalMoney(long n) {
        if (n <= 1) {
            return 1;
        } else {
            return n * getTotalMoney(n - 1);
        }
    }
}
