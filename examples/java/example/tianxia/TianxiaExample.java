package example.tianxia;

import static cn.bravitor.merchant.Shop.field;
import static cn.bravitor.merchant.Shop.showing;
import static cn.bravitor.merchant.Shop.touch;

import cn.bravitor.merchant.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.tianxia.PayServer;

/**
 * Runs the example shop against the stand-in pay server (README: Tianxia pay SDK). An order is paid by card in the
 * SDK's own dialog, as a buyer would; it stays unpaid, as the stand-in pays nothing by itself.
 */
@RunWith(RobolectricTestRunner.class)
public class TianxiaExample {

	@Test
	public void run() throws Exception {
		PayServer server = PayServer.start();
		System.out.println("天下支付替身服务器：" + server.base());
		Shop.device();
		TianxiaShop shop = Robolectric.buildActivity(TianxiaShop.class).setup().get();
		PayServer.Order order = server.order("钻石 x 60", 1, 600);
		System.out.println("订单 " + order.orderId + "（token " + order.token + "）");
		shop.buy(order.token, "1");
		touch("使用普通版");
		field(showing("确认支付")).setText("6222021234567890");
		touch("确认支付");
		touch("确定");
	}
}
