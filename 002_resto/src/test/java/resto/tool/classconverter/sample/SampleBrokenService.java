/*
 * Remote service sample named "broken" with one @Op method whose parameter carries no @Arg
 * annotation.
 */
package resto.tool.classconverter.sample;

import resto.caller.Op;
import resto.rpc.RemoteService;

@RemoteService(name = "broken")
public class SampleBrokenService {
    @Op
    public void touch(SampleOrder order) {
    }
}
