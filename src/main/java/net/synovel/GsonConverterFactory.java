/*
 * Retrofit converter factory that serves both response bodies and request bodies from one shared
 * Gson instance. Both methods return a converter for any type, so Retrofit never asks a factory
 * added after this one. create() with no argument uses a Gson with default settings.
 */
package net.synovel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 *  Convert Factory
 */
public class GsonConverterFactory extends Converter.Factory {
  private final Gson gson;

  private GsonConverterFactory(Gson gson) {
    // A null Gson is rejected at construction, not at the first conversion.
    if (gson == null) throw new NullPointerException(GsonConverterFactory.class.getSimpleName()+":gson == null");
    this.gson = gson;
  }


  public static GsonConverterFactory create() {
    return create(new Gson());
  }


  public static GsonConverterFactory create(Gson gson) {
    return new GsonConverterFactory(gson);
  }

  @Override
  public Converter<ResponseBody, ?> responseBodyConverter(Type type,Annotation[] annotations, Retrofit retrofit) {
    return new GsonResponseBodyConverter<>(gson, type);
  }

  @Override
  public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
    // The TypeAdapter is looked up once, when Retrofit creates the converter for a parameter type,
    // and is reused for every call.
    return new GsonRequestBodyConverter<>(gson, gson.getAdapter(TypeToken.get(type)));
  }

}
