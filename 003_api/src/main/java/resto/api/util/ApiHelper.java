package resto.api.util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.core.MediaType;

import org.jetbrains.annotations.NotNull;

import resto.utils.Pair;

public final class ApiHelper {

  private ApiHelper() {
  }

  /**
   * Читает не больше limit + 1 байт тела запроса (лишний байт показывает, что тело длиннее) и возвращает поток
   * на место, так что ресурс прочтёт тело целиком.
   * (true, тело) - если тело уместилось, иначе (false, пояснение для журнала).
   */
  @NotNull
  public static Pair<Boolean, String> limitedHttpBodyRead(@NotNull ContainerRequestContext request, int limit) throws IOException {
    if (!request.hasEntity()) {
      return new Pair<>(false, "no body");
    }
    final BufferedInputStream stream = new BufferedInputStream(request.getEntityStream());
    stream.mark(limit + 1);
    final byte[] bytes = stream.readNBytes(limit + 1);
    stream.reset();
    request.setEntityStream(stream);
    if (bytes.length > limit) {
      return new Pair<>(false, String.format("body is longer than %d bytes", limit));
    }
    final MediaType mediaType = request.getMediaType();
    final String charset = mediaType == null ? null : mediaType.getParameters().get(MediaType.CHARSET_PARAMETER);
    return new Pair<>(true, new String(bytes, charset == null ? StandardCharsets.UTF_8 : Charset.forName(charset)));
  }
}
