/*
 * Injects a CommonParam from its Provider into a CommonInterceptor by assigning the commonParam
 * field directly, so that field must stay visible within the package.
 */
package fm.jihua.kecheng.api.interceptor;

import dagger.MembersInjector;

import fm.jihua.kecheng.api.CommonParam;

import javax.inject.Provider;

public final class CommonInterceptor_MembersInjector implements MembersInjector<CommonInterceptor> {
  private final Provider<CommonParam> commonParamProvider;

  public CommonInterceptor_MembersInjector(Provider<CommonParam> commonParamProvider) {  
    assert commonParamProvider != null;
    this.commonParamProvider = commonParamProvider;
  }

  @Override 
  public void injectMembers(CommonInterceptor instance) {  
    // A null target is rejected with NullPointerException before the provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.commonParam = commonParamProvider.get();
  }

  public static MembersInjector<CommonInterceptor> create(Provider<CommonParam> commonParamProvider) {  
    return new CommonInterceptor_MembersInjector(commonParamProvider);
  }
}
