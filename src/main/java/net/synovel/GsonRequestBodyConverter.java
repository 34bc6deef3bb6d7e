package net.synovel;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import e.d0;
import e.x;

import f.c_2;
import f.f_2;

import h.e_2;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

final class GsonRequestBodyConverter<T> implements e_2<T, d0> {
  private static final x JSON_MEDIA_TYPE = x.b("application/json; charset=UTF-8");
  private static final Charset UTF_8 = Charset.forName("UTF-8");

  private final Gson gson;
  private final TypeAdapter<T> adapter;

  GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override
  public d0 a(T value) throws IOException {
    c_2 buffer = new c_2();
    // Characters are encoded as UTF-8 into the in-memory buffer, matching the charset in
    // JSON_MEDIA_TYPE.
    OutputStreamWriter writer = new OutputStreamWriter(buffer.w(), UTF_8);
    JsonWriter jsonWriter = gson.newJsonWriter(writer);
    adapter.write(jsonWriter, value);
    // Closing flushes the characters the writer still holds; reading the buffer before this would
    // lose them.
    jsonWriter.close();
    f_2 content = buffer.d();
    return d0.a(JSON_MEDIA_TYPE, content);
  }
}
