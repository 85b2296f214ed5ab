package cn.com.solmerel.bicedu.nuaa.db;

/**
 * 数据库操作基类
 */
public class BaseDbManager {
}
