/*
 * Builds the dependency graph that supplies App, the HTTP stack and ClassboxService to the app
 * widgets, two activities, a web fragment and MonitorUtils. Builder requires a DataModule and
 * always creates a default ApiModule. initialize then wires the providers in dependency order, and
 * ScopedProvider caches the first instance it yields, so scoped objects are shared within one
 * component. Each inject method hands its target to the members injector prepared for that type.
 */
package fm.jihua.kecheng.inject.component;

import com.google.gson.Gson;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.logging.HttpLoggingInterceptor;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.KechengAppWidget3x4Provider;
import fm.jihua.kecheng.KechengAppWidget3x4Provider_MembersInjector;
import fm.jihua.kecheng.KechengAppWidget4x4Provider;
import fm.jihua.kecheng.KechengAppWidget4x4Provider_MembersInjector;
import fm.jihua.kecheng.KechengAppWidgetProvider;
import fm.jihua.kecheng.KechengAppWidgetProvider_MembersInjector;
import fm.jihua.kecheng.api.ApiModule;
import fm.jihua.kecheng.api.ApiModule_ProvideApiClientFactory;
import fm.jihua.kecheng.api.ApiModule_ProvideBaseUrlFactory;
import fm.jihua.kecheng.api.ApiModule_ProvideClassboxServiceFactory;
import fm.jihua.kecheng.api.ApiModule_ProvideHttpLoggingInterceptorFactory;
import fm.jihua.kecheng.api.ApiModule_ProvideRetrofitFactory;
import fm.jihua.kecheng.api.ClassboxService;
import fm.jihua.kecheng.api.CommonParam_Factory;
import fm.jihua.kecheng.api.interceptor.CommonInterceptor;
import fm.jihua.kecheng.api.interceptor.CommonInterceptor_Factory;
import fm.jihua.kecheng.api.interceptor.CommonInterceptor_MembersInjector;
import fm.jihua.kecheng.api.interceptor.SignatureInterceptor;
import fm.jihua.kecheng.api.interceptor.SignatureInterceptor_Factory;
import fm.jihua.kecheng.inject.module.DataModule;
import fm.jihua.kecheng.inject.module.DataModule_ProvideAppFactory;
import fm.jihua.kecheng.inject.module.DataModule_ProvideGsonFactory;
import fm.jihua.kecheng.inject.module.DataModule_ProvideOkHttpClientFactory;
import fm.jihua.kecheng.ui.activity.mobile.BindMobileActivity;
import fm.jihua.kecheng.ui.activity.mobile.BindMobileActivity_MembersInjector;
import fm.jihua.kecheng.ui.activity.register.ProfileConfirmActivity;
import fm.jihua.kecheng.ui.activity.register.ProfileConfirmActivity_MembersInjector;
import fm.jihua.kecheng.ui.widget.webview.ClassboxWebFragment;
import fm.jihua.kecheng.ui.widget.webview.ClassboxWebFragment_MembersInjector;
import fm.jihua.kecheng.utils.MonitorUtils;
import fm.jihua.kecheng.utils.MonitorUtils_MembersInjector;

import javax.inject.Provider;

import retrofit.Retrofit;

public final class DaggerDataComponent implements DataComponent {
  /**
   * Scoped App provider, shared by the three widget injectors and the OkHttpClient factory.
   */
  private Provider<App> appProvider;
  private MembersInjector<KechengAppWidgetProvider> kechengAppWidgetProviderMembersInjector;
  private MembersInjector<KechengAppWidget3x4Provider>
      kechengAppWidget3x4ProviderMembersInjector;
  private MembersInjector<KechengAppWidget4x4Provider>
      kechengAppWidget4x4ProviderMembersInjector;
  private Provider<HttpUrl> provideBaseUrlProvider;
  private Provider<OkHttpClient> provideOkHttpClientProvider;
  private MembersInjector<CommonInterceptor> commonInterceptorMembersInjector;
  private Provider<CommonInterceptor> commonInterceptorProvider;
  private Provider<SignatureInterceptor> signatureInterceptorProvider;
  private Provider<HttpLoggingInterceptor> provideHttpLoggingInterceptorProvider;
  private Provider<OkHttpClient> provideApiClientProvider;
  private Provider<Gson> provideGsonProvider;
  private Provider<Retrofit> provideRetrofitProvider;
  private Provider<ClassboxService> provideClassboxServiceProvider;
  private MembersInjector<ClassboxWebFragment> classboxWebFragmentMembersInjector;
  private MembersInjector<BindMobileActivity> bindMobileActivityMembersInjector;
  private MembersInjector<ProfileConfirmActivity> profileConfirmActivityMembersInjector;
  private MembersInjector<MonitorUtils> monitorUtilsMembersInjector;

  /**
   * The assert only fires when the JVM runs with assertions enabled.
   */
  private DaggerDataComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }


  /**
   * Order matters: each factory receives provider fields assigned earlier, and a field is still
   * null until its own assignment runs. For example, creating provideApiClientProvider before
   * provideOkHttpClientProvider would pass null into the API client factory.
   */
  private void initialize(final Builder builder) {  
    this.appProvider =
        ScopedProvider.create(DataModule_ProvideAppFactory.create(builder.dataModule));
    // The widget's AppWidgetProvider supertype has nothing to inject, so a no-op injector stands
    // in for it, and only appProvider is supplied.
    this.kechengAppWidgetProviderMembersInjector =
        KechengAppWidgetProvider_MembersInjector.create(
            MembersInjectors.<android.appwidget.AppWidgetProvider>noOp(), appProvider);
    this.kechengAppWidget3x4ProviderMembersInjector =
        KechengAppWidget3x4Provider_MembersInjector.create(
            MembersInjectors.<android.appwidget.AppWidgetProvider>noOp(), appProvider);
    this.kechengAppWidget4x4ProviderMembersInjector =
        KechengAppWidget4x4Provider_MembersInjector.create(
            MembersInjectors.<android.appwidget.AppWidgetProvider>noOp(), appProvider);
    // Unscoped, so each get() calls the module again. Its only consumer here is the scoped
    // Retrofit provider, so in practice it runs once per component.
    this.provideBaseUrlProvider =
        ApiModule_ProvideBaseUrlFactory.create(builder.apiModule);
    this.provideOkHttpClientProvider =
        ScopedProvider.create(
            DataModule_ProvideOkHttpClientFactory.create(builder.dataModule, appProvider));
    // CommonInterceptor gets its CommonParam through members injection. CommonParam_Factory is
    // unscoped, so every injection receives a new CommonParam.
    this.commonInterceptorMembersInjector =
        CommonInterceptor_MembersInjector.create(CommonParam_Factory.create());
    // Scoped: the whole component shares one CommonInterceptor, injected once on first use.
    this.commonInterceptorProvider =
        ScopedProvider.create(
            CommonInterceptor_Factory.create(commonInterceptorMembersInjector));
    this.signatureInterceptorProvider =
        ScopedProvider.create(SignatureInterceptor_Factory.create());
    this.provideHttpLoggingInterceptorProvider =
        ScopedProvider.create(
            ApiModule_ProvideHttpLoggingInterceptorFactory.create(builder.apiModule));
    // The API client depends on the base OkHttpClient from DataModule and on the common, signature
    // and logging interceptor providers created just above.
    this.provideApiClientProvider =
        ScopedProvider.create(
            ApiModule_ProvideApiClientFactory.create(
                builder.apiModule,
                provideOkHttpClientProvider,
                commonInterceptorProvider,
                signatureInterceptorProvider,
                provideHttpLoggingInterceptorProvider));
    this.provideGsonProvider =
        ScopedProvider.create(DataModule_ProvideGsonFactory.create(builder.dataModule));
    // Retrofit is assembled from the base URL, the API client and the shared Gson, and is cached
    // once built.
    this.provideRetrofitProvider = ScopedProvider.create(
        ApiModule_ProvideRetrofitFactory.create(
            builder.apiModule,
            provideBaseUrlProvider,
            provideApiClientProvider,
            provideGsonProvider));
    // One ClassboxService, created from the cached Retrofit, is shared by the four members
    // injectors below.
    this.provideClassboxServiceProvider =
        ScopedProvider.create(
            ApiModule_ProvideClassboxServiceFactory.create(
                builder.apiModule, provideRetrofitProvider));
    this.classboxWebFragmentMembersInjector =
        ClassboxWebFragment_MembersInjector.create(
            MembersInjectors.<ClassboxWebFragment>noOp(), provideClassboxServiceProvider);
    this.bindMobileActivityMembersInjector =
        BindMobileActivity_MembersInjector.create(
            MembersInjectors.<BindMobileActivity>noOp(), provideClassboxServiceProvider);
    // The supertype injector is typed for fm.jihua.kecheng.ui.activity.BaseActivity and is a
    // no-op.
    this.profileConfirmActivityMembersInjector =
        ProfileConfirmActivity_MembersInjector.create(
            MembersInjectors.<fm.jihua.kecheng.ui.activity.BaseActivity>noOp(), provideClassboxServiceProvider);
    this.monitorUtilsMembersInjector =
        MonitorUtils_MembersInjector.create(provideClassboxServiceProvider);
  }

  /**
   * App has nothing injected here, so the call does nothing.
   */
  @Override
  public void injectApp(App app) {
    MembersInjectors.<App>noOp().injectMembers(app);
  }

  @Override
  public void injectKechengAppWidgetProvider(KechengAppWidgetProvider kechengAppWidgetProvider) {
    kechengAppWidgetProviderMembersInjector.injectMembers(kechengAppWidgetProvider);
  }

  @Override
  public void injectKechengAppWidget3x4Provider(KechengAppWidget3x4Provider kechengAppWidgetProvider) {
    kechengAppWidget3x4ProviderMembersInjector.injectMembers(kechengAppWidgetProvider);
  }

  @Override
  public void injectKechengAppWidget4x4Provider(KechengAppWidget4x4Provider kechengAppWidget4x4Provider) {
    kechengAppWidget4x4ProviderMembersInjector.injectMembers(kechengAppWidget4x4Provider);
  }

  @Override
  public void injectClassboxWebFragment(ClassboxWebFragment classboxWebFragment) {
    classboxWebFragmentMembersInjector.injectMembers(classboxWebFragment);
  }

  @Override
  public void injectBindMobileActivity(BindMobileActivity bindMobileActivity) {
    bindMobileActivityMembersInjector.injectMembers(bindMobileActivity);
  }

  @Override
  public void injectProfileConfirmActivity(ProfileConfirmActivity profileConfirmActivity) {
    profileConfirmActivityMembersInjector.injectMembers(profileConfirmActivity);
  }

  @Override
  public void injectMonitorUtils(MonitorUtils monitorUtils) {
    monitorUtilsMembersInjector.injectMembers(monitorUtils);
  }

  public static final class Builder {
    private DataModule dataModule;
    private ApiModule apiModule;
  
    private Builder() {  
    }
  
    /**
     * dataModule is mandatory. Builder has no setter for apiModule, so it is always the default
     * created here.
     */
    public DataComponent build() {  
      if (dataModule == null) {
        throw new IllegalStateException("dataModule must be set");
      }
      if (apiModule == null) {
        this.apiModule = new ApiModule();
      }
      return new DaggerDataComponent(this);
    }
  
    /**
     * Rejects null immediately, so build() only fails when the setter was never called.
     */
    public Builder setDataModule(DataModule dataModule) {
      if (dataModule == null) {
        throw new NullPointerException("dataModule");
      }
      this.dataModule = dataModule;
      return this;
    }
  }
}
