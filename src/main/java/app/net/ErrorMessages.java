/*
 * Static, mutable user-facing messages for network, empty-data, server and authentication
 * failures.
 */
package app.net;

public class ErrorMessages {
    public static String networkError = "网络错误,请检查网络";
    public static String noData = "暂无数据";
    public static String serverError = "服务器异常,请稍后重试";
    public static String authError = "安全认证失败,请稍后重试";
}
