/*
 * Builds the Retrofit client and Service proxy once, as interface constants shared by every
 * implementing model.
 */
package fm.jihua.kecheng.cbpath.model;

import fm.jihua.kecheng.cbpath.utils.Service;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public interface BaseModel {
    Retrofit retrofit = new Retrofit.Builder()
                            .addConverterFactory(GsonConverterFactory.create())
                            .baseUrl(System.getProperty("kecheng.cbpath.server", "http://path.service.example/api/v1/"))
                            .build();
    Service service = retrofit.create(Service.class) ;
}
