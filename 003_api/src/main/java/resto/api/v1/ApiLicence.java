package resto.api.v1;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import resto.licensing.LicenseService;
import resto.licensing.ModuleId;

/** Есть ли модуль REST API в лицензии сервера. Доступен без ключа. */
@Path("licence")
public class ApiLicence {

  @GET
  @Produces(MediaType.APPLICATION_JSON)
  public boolean isRestApiLicensed() {
    return LicenseService.isModulePresent(ModuleId.REST_API.getValue());
  }
}
