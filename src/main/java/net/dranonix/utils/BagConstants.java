package net.dranonix.utils;

/**
 * Process-wide flags shared between screens. They are not persisted, so they start over with each
 * new process.
 */
public class BagConstants {
	// 验证码倒计时线程是否继续
	public static boolean threadFlag = false;
	// 需要检查注册
	public static boolean NEED_TO_CHECK_REGISTER = false;
	// 登录界面需要提示去注册
	public static boolean NEED_TO_POP_REGISTER_FROMLOGIN = false;
	// 每次运行检查一次更新
	public static boolean isCheckUpdate = true;
}
