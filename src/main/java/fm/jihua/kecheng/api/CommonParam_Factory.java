/*
 * Stateless enum singleton Factory that hands out a new CommonParam on each get.
 */
package fm.jihua.kecheng.api;

import dagger.internal.Factory;

public enum CommonParam_Factory implements Factory<CommonParam> {
  INSTANCE;

  @Override 
  public CommonParam get() {  
    return new CommonParam();
  }

  public static Factory<CommonParam> create() {  
    return INSTANCE;
  }
}
