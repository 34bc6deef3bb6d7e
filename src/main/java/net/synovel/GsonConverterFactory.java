package net.synovel;

import com.google.gson.Gson;

import e.f0;

import h.e_2;
import h.m;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 *  Convert Factory
 */
public class GsonConverterFactory extends e_2.a_2 {
  private final Gson gson;

  private GsonConverterFactory(Gson gson) {
    // Failing early here means converters never hold a null Gson.
    if (gson == null) throw new NullPointerException(GsonConverterFactory.class.getSimpleName()+":gson == null");
    this.gson = gson;
  }


  public static GsonConverterFactory create() {
    // A plain Gson omits nulls, unlike the serializeNulls instance in NetClient.
    return create(new Gson());
  }


  public static GsonConverterFactory create(Gson gson) {
    return new GsonConverterFactory(gson);
  }

  @Override
  public e_2<f0, ?> a(Type type,Annotation[] annotations, m retrofit) {
    // Every type gets this converter; annotations are ignored.
    return new GsonResponseBodyConverter<>(gson, type);
  }

}
