package com.ixvotec.Login;

import com.ixvotec.Login.auth.IAuthCallback;
import com.ixvotec.Login.auth.IAuthQQ;
import com.ixvotec.Login.auth.IAuthWechat;
import com.ixvotec.Login.auth.IWechatLogin;
import com.ixvotec.LoginedInfoCatcher;

/**
 * Meeting point of the login classes and the sign-in modules: each module registers its auth
 * implementation here, and each login class the callback the module reports to.
 */
public class LoginHelper {
	private IAuthWechat mAuthWechat;
	private IWechatLogin mWechatLogin;
	private IAuthQQ mAuthQQ;
	private IAuthCallback mWechatAuthCallback;
	private IAuthCallback mQQAuthCallback;

	/**
	 * Holder idiom: the instance is created on the first getInstance call, and class
	 * initialisation makes that thread-safe.
	 */
	private static final class Holder {
		static final LoginHelper INSTANCE = new LoginHelper();
	}

	public static LoginHelper getInstance() {
		return Holder.INSTANCE;
	}

	public void setAuthWechat(IAuthWechat auth) {
		mAuthWechat = auth;
	}

	public IAuthWechat getAuthWechat() {
		return mAuthWechat;
	}

	public void setWechatLogin(IWechatLogin login) {
		mWechatLogin = login;
	}

	public IWechatLogin getWechatLogin() {
		return mWechatLogin;
	}

	/**
	 * This stores the QQ sign-in module itself, and getAuthQQCallback returns that same module.
	 */
	public void setAuthQQCallback(IAuthQQ auth) {
		mAuthQQ = auth;
	}

	public IAuthQQ getAuthQQCallback() {
		return mAuthQQ;
	}

	/**
	 * Replaces the callback; null stops results from reaching the previous one.
	 */
	public void addWechatAuthCallback(IAuthCallback callback) {
		mWechatAuthCallback = callback;
	}

	public IAuthCallback getWechatAuthCallback() {
		return mWechatAuthCallback;
	}

	/**
	 * This replaces the stored callback, as addWechatAuthCallback does; passing null detaches the
	 * previous one.
	 */
	public void addQQAuthCallback(IAuthCallback callback) {
		mQQAuthCallback = callback;
	}

	public IAuthCallback getQQAuthCallback() {
		return mQQAuthCallback;
	}

	/**
	 * The login implementations are the providers that LoginedInfoCatcher answers from.
	 */
	public void setWechatLoginImpl(LoginedInfoCatcher.IWechatLoginedInfoProvider impl) {
		// The provider is kept in LoginedInfoCatcher rather than here, so none of this class's
		// getters return it.
		LoginedInfoCatcher.getInstance().setWechatLoginedInfoProvider(impl);
	}

	public void setQQLoginImpl(LoginedInfoCatcher.IQQLoginedInfoProvider impl) {
		LoginedInfoCatcher.getInstance().setQQLoginedInfoProvider(impl);
	}
}
