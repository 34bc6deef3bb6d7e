package net.synovel;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import app.model.ResBase;
import lib.core.common.user.UserSession;
import net.garrobex.NetClient;
import net.jalrinor.ServerException;
import okhttp3.ResponseBody;
import retrofit2.Converter;

/**
 * Parses an answer into its entity, keeps the session values it carries and turns an answer whose
 * state is not 1 (success) into a ServerException.
 */
final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
  private final Gson gson;
  private final Type type;

  GsonResponseBodyConverter(Gson gson, Type type) {
    this.gson = gson;
    this.type = type;
  }

  @Override
  public T convert(ResponseBody value) throws IOException {
    try {
      T result = gson.fromJson(value.string(), type);
      if (result instanceof ResBase) {
        ResBase res = (ResBase) result;
        NetClient client = NetClient.getInstance();
        if (client != null && client.application != null) {
          UserSession.from(client.application).save(res.u, res.t, res.v);
        }
        if (res.state != 1) {
          throw new ServerException(res.code, res.msg, res);
        }
      }
      return result;
    } finally {
      value.close();
    }
  }
}
