/*
 * Stateless enum singleton Factory; each get returns a new SignatureInterceptor, so instances are
 * not shared.
 */
package fm.jihua.kecheng.api.interceptor;

import dagger.internal.Factory;

public enum SignatureInterceptor_Factory implements Factory<SignatureInterceptor> {
  INSTANCE;

  @Override 
  public SignatureInterceptor get() {  
    return new SignatureInterceptor();
  }

  public static Factory<SignatureInterceptor> create() {  
    return INSTANCE;
  }
}
