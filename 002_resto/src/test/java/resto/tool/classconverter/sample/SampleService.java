/*
 * Remote service sample "orders" with three operations: a list result with two named arguments, a
 * void one, and a generic one taking a type variable bounded by SampleOrder.
 */
package resto.tool.classconverter.sample;

import java.util.List;

import resto.caller.Arg;
import resto.caller.Op;
import resto.rpc.RemoteService;

@RemoteService(name = "orders")
public class SampleService {
    /** Заказы цвета. */
    @Op
    public List<SampleOrder> findOrders(@Arg("color") SampleColor color, @Arg("limit") Integer limit) {
        return null;
    }

    @Op
    public void close(@Arg("order") SampleOrder order) {
    }

    /** Сохранить заказ. */
    @Op
    public <T extends SampleOrder> void store(@Arg("order") T order) {
    }
}
