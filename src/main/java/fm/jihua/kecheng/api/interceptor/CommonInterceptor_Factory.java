/*
 * Builds a CommonInterceptor with its no-argument constructor and then fills its fields through
 * the MembersInjector. An instance is complete only after injectMembers returns, so the two steps
 * must stay in this order.
 */
package fm.jihua.kecheng.api.interceptor;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class CommonInterceptor_Factory implements Factory<CommonInterceptor> {
  private final MembersInjector<CommonInterceptor> membersInjector;

  public CommonInterceptor_Factory(MembersInjector<CommonInterceptor> membersInjector) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override 
  public CommonInterceptor get() {  
    CommonInterceptor instance = new CommonInterceptor();
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<CommonInterceptor> create(MembersInjector<CommonInterceptor> membersInjector) {  
    return new CommonInterceptor_Factory(membersInjector);
  }
}
