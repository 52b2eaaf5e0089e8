/*
 * Drives sign-up, sign-in, sign-out, password reset and Facebook login for a view, calling
 * SignService through the shared Api instance on ApiTransformer's default schedulers. Each
 * successful sign-up or login stores the returned token with updateToken and then fetches the
 * profile from the server. It replaces the stored Profile rows with that profile, sends an
 * AccessTokenChangeEvent through RNEventManager, and only then reports success to the view under
 * that operation's own ApiType. A failure at either step reaches the view under the same
 * operation's ApiType. Facebook login needs initFb before startFbLogin, and the host must forward
 * onActivityResult so the registered callback can run and pass the token to fbLogin.
 */
package com.solreren.az.presenter;

import android.content.Intent;

import com.solreren.az.api.Api;
import com.solreren.az.api.ApiSubscriber;
import com.solreren.az.api.ApiTransformer;
import com.solreren.az.api.ApiType;
import com.solreren.az.api.ApiView;
import com.solreren.az.base.BaseActivity;
import com.solreren.az.base.BaseFragment;
import com.solreren.az.base.Config;
import com.solreren.az.bean.Profile;
import com.solreren.az.bean.SignBean;
import com.solreren.az.bean.Token;
import com.solreren.az.manager.RNEventManager;
import com.solreren.az.model.service.SignService;
import com.solreren.az.presenter.contract.SignContract;
import com.solreren.az.utils.DbUtil;
import com.solreren.az.utils.L;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.List;

public class SignPresenter implements SignContract.Presenter {
    private SignContract.View mView;
    /**
     * Created by initFb and null until then; while it is null, onActivityResult drops the result.
     */
    private CallbackManager mCallbackManager;
    /**
     * Activity used to start the Facebook login screen. It is the view itself, or a fragment
     * view's host activity, and stays null when the view is neither kind.
     */
    private BaseActivity mActivity;

    public SignPresenter(SignContract.View view) {
        this.mView = view;
        if (view instanceof BaseActivity){
            mActivity = (BaseActivity) view;
        }else if(view instanceof BaseFragment){
            // The fragment must already be attached when the presenter is built, because an
            // unattached fragment has no activity to return here.
            mActivity = (BaseActivity) ((BaseFragment)view).getActivity();
        }
    }

    private SignService getService() {
        return Api.getInstance().service(SignService.class);
    }

    /**
     * Guest and regular accounts keep their tokens in separate places in Token, chosen by the
     * bean's guest flag. For sign-up that flag comes from the caller. For the other logins it is
     * whatever the server response carried.
     */
    private void updateToken(SignBean loginBean) {
        String token = loginBean.getToken();
        if (loginBean.isGuest()) {
            //游客登录
            Token.setGuestToken(token);
        } else {
            //用户登录
            Token.setToken(token);
        }
    }

    @Override
    public void signUp(String email, String password, String passwordConfirm,
                       boolean isGuest) {
        // The guest flag goes to the server as an int: 1 for guest, 0 otherwise.
        getService().signUp(email, password, passwordConfirm, isGuest ? 1 : 0)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<SignBean>() {
                    @Override
                    public void onSuccess(SignBean signUpBean) {
                        // The guest flag must be set before updateToken, which reads isGuest to
                        // choose where the token goes. The email is copied in so the view receives
                        // it with the result.
                        signUpBean.setGuest(isGuest);
                        signUpBean.setEmail(email);
                        updateToken(signUpBean);
                        // The token is stored before the profile request starts, and the view
                        // learns of success only after the profile is saved. If the profile load
                        // fails, the view gets a SignUp failure, but the token stays stored.
                        loadProfile(new ApiView() {
                            @Override
                            public void onSuccess(ApiType type, Object obj) {
                                //send event to RN
                                RNEventManager.sendEvent("AccessTokenChangeEvent", null);
                                mView.onSuccess(ApiType.SignUp, signUpBean);
                            }

                            @Override
                            public void onFailed(ApiType type, int httpStatusCode, int code, String msg) {
                                mView.onFailed(ApiType.SignUp, httpStatusCode, code, msg);
                            }
                        });
                    }

                    @Override
                    public void onFailed(int httpStatusCode, int code, String msg) {
                        // The sign-up request itself failed, so no token was stored.
                        mView.onFailed(ApiType.SignUp, httpStatusCode, code, msg);
                    }
                });
    }

    @Override
    public void signIn(String email, String password) {
        // Follows the same token-then-profile chain as signUp. The guest flag is not set here, so
        // updateToken relies on the value in the server's response.
        getService().signIn(email, password)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<SignBean>() {
                    @Override
                    public void onSuccess(SignBean loginBean) {
                        loginBean.setEmail(email);
                        updateToken(loginBean);
                        loadProfile(new ApiView() {
                            @Override
                            public void onSuccess(ApiType type, Object obj) {
                                //send event to RN
                                RNEventManager.sendEvent("AccessTokenChangeEvent", null);
                                mView.onSuccess(ApiType.SignIn, loginBean);
                            }

                            @Override
                            public void onFailed(ApiType type, int httpStatusCode, int code, String msg) {
                                mView.onFailed(ApiType.SignIn, httpStatusCode, code, msg);
                            }
                        });
                    }

                    @Override
                    public void onFailed(int httpStatusCode, int code, String msg) {
                        mView.onFailed(ApiType.SignIn, httpStatusCode, code, msg);
                    }
                });
    }

    @Override
    public void signOut() {
        getService().signOut().compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<SignBean>() {
                    @Override
                    public void onSuccess(SignBean signOutBean) {
                        // Local app data is reset only after the server confirms sign-out. On
                        // failure, local data and tokens are left as they were.
                        Config.resetAppData();
                        //send event to RN
                        RNEventManager.sendEvent("AccessTokenChangeEvent", null);
                        mView.onSuccess(ApiType.SignOut, signOutBean);
                    }

                    @Override
                    public void onFailed(int httpStatusCode, int code, String msg) {
                        mView.onFailed(ApiType.SignOut, httpStatusCode, code, msg);
                    }
                });
    }

    @Override
    public void initFb() {
        // Each call creates a new callback manager and registers a new callback with the shared
        // LoginManager. onActivityResult forwards only to the latest manager.
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                // Facebook's access token string is exchanged for this app's own token through
                // fbLogin.
                fbLogin(accessToken.getToken());
            }

            @Override
            public void onCancel() {
                mView.onFbLoginCancel();
                L.v("facebook login canceled");
            }

            @Override
            public void onError(FacebookException exception) {
                // The view receives the exception's string form, while the log records only its
                // message.
                mView.onFbLoginFailed(exception.toString());
                L.v("facebook login onError:" + exception.getMessage());
            }
        });
    }

    @Override
    public void startFbLogin() {
        // Any existing Facebook session is logged out first, so the login flow does not reuse a
        // previous account.
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }
        // Asks for public_profile and email read permissions. The result comes back through the
        // activity result, which onActivityResult must forward.
        LoginManager.getInstance().logInWithReadPermissions(
                mActivity,
                Arrays.asList("public_profile", "email"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // call this method from your Activity's onActivityResult callback
        if (mCallbackManager != null) {
            // Hands the result to Facebook's callback manager, which calls the callback registered
            // in initFb.
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void fbLogin(String accessToken) {
        // Of all the flows here, only this one shows a loading state, and nothing in this class
        // hides it again.
        mView.showLoading();
        getService().fbLogin(accessToken)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<SignBean>() {
                    @Override
                    public void onSuccess(SignBean registerBean) {
                        // No email is set on the bean here, unlike the email-based flows.
                        updateToken(registerBean);
                        loadProfile(new ApiView() {
                            @Override
                            public void onSuccess(ApiType type, Object obj) {
                                //send event to RN
                                RNEventManager.sendEvent("AccessTokenChangeEvent", null);
                                mView.onSuccess(ApiType.FbLogin, registerBean);
                            }

                            @Override
                            public void onFailed(ApiType type, int httpStatusCode, int code, String msg) {
                                mView.onFailed(ApiType.FbLogin, httpStatusCode, code, msg);
                            }
                        });
                    }

                    @Override
                    public void onFailed(int httpStatusCode, int code, String msg) {
                        mView.onFailed(ApiType.FbLogin, httpStatusCode, code, msg);
                    }
                });
    }

    @Override
    public void fbLoginWithEmail(String token, final String email) {
        // Same chain as signIn. The email passed in is copied onto the bean before the token is
        // stored.
        getService().fbLoginWithEmail(token, email)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<SignBean>() {
                    @Override
                    public void onSuccess(SignBean signBean) {
                        signBean.setEmail(email);
                        updateToken(signBean);
                        loadProfile(new ApiView() {
                            @Override
                            public void onSuccess(ApiType type, Object obj) {
                                //send event to RN
                                RNEventManager.sendEvent("AccessTokenChangeEvent", null);
                                mView.onSuccess(ApiType.FbLoginWithEmail, signBean);
                            }

                            @Override
                            public void onFailed(ApiType type, int httpStatusCode, int code, String msg) {
                                mView.onFailed(ApiType.FbLoginWithEmail, httpStatusCode, code, msg);
                            }
                        });
                    }

                    @Override
                    public void onFailed(int httpStatusCode, int code, String msg) {
                        mView.onFailed(ApiType.FbLoginWithEmail, httpStatusCode, code, msg);
                    }
                });
    }

    @Override
    public void fbLoginWithPassword(String token, final String email, String password) {
        // Same chain as fbLoginWithEmail, with a password sent along with the Facebook token and
        // email.
        getService().fbLoginWithPassword(token, email, password)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<SignBean>() {
                    @Override
                    public void onSuccess(SignBean signBean) {
                        signBean.setEmail(email);
                        updateToken(signBean);
                        loadProfile(new ApiView() {
                            @Override
                            public void onSuccess(ApiType type, Object obj) {
                                //send event to RN
                                RNEventManager.sendEvent("AccessTokenChangeEvent", null);
                                mView.onSuccess(ApiType.FbLoginWithPassword, signBean);
                            }

                            @Override
                            public void onFailed(ApiType type, int httpStatusCode, int code, String msg) {
                                mView.onFailed(ApiType.FbLoginWithPassword, httpStatusCode, code, msg);
                            }
                        });
                    }

                    @Override
                    public void onFailed(int httpStatusCode, int code, String msg) {
                        mView.onFailed(ApiType.FbLoginWithPassword, httpStatusCode, code, msg);
                    }
                });
    }

    @Override
    public void resetPassword(String email) {
        // Touches neither token nor profile; the server response is passed to the view unchanged.
        getService().resetPassword(email)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<SignBean>() {
                    @Override
                    public void onSuccess(SignBean signBean) {
                        mView.onSuccess(ApiType.ResetPassword, signBean);
                    }

                    @Override
                    public void onFailed(int httpStatusCode, int code, String msg) {
                        mView.onFailed(ApiType.ResetPassword, httpStatusCode, code, msg);
                    }
                });
    }

    @Override
    public Profile loadProfileFromDb() {
        //load from db first
        List<Profile> profileList = DbUtil.getAll(Profile.class);
        // Returns the first stored Profile, or null when the list is null or empty. loadProfile
        // deletes Profile rows before saving a new one, so the first row is the one it saved last.
        if (profileList != null && profileList.size() > 0) {
            return profileList.get(0);
        }
        return null;
    }

    @Override
    public void loadProfile() {
        // Reports straight to the view under the LoadProfile type. The login flows instead pass
        // wrappers that relabel the outcome with their own type.
        loadProfile(mView);
    }

    /**
     * Shared by the public loadProfile and by every login flow. The ApiView argument decides who
     * hears the outcome.
     */
    private void loadProfile(ApiView view) {
        //load from server
        getService().loadProfile()
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<Profile>() {
                    @Override
                    public void onSuccess(Profile profile) {
                        // Existing Profile rows are removed before saving, so a stale profile is
                        // not left beside the new one.
                        DbUtil.delete(Profile.class);
                        DbUtil.save(profile);
                        view.onSuccess(ApiType.LoadProfile, profile);
                    }

                    @Override
                    public void onFailed(int httpStatusCode, int code, String msg) {
                        view.onFailed(ApiType.LoadProfile, httpStatusCode, code, msg);
                    }
                });
    }
}
