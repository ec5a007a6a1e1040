/*
 * Robolectric tests exercise the marketing tab of ZhuActivity against StubServer. setUp restarts
 * the server, logs in, builds ZhuActivity and keeps its single MarketingShopFragment. Goods and
 * order lists are child fragments of that shop fragment, so they are found through its
 * childFragmentManager. One test rewrites is_bind_shop_service to "0" in the stored login and
 * builds a second activity to reach MarketingDefaultFragment instead. Figures and list sizes are
 * read inside StubServer.await because they are filled from server replies.
 */
package com.renvezo.dietitian

import android.app.AlertDialog
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.github.mikephil.charting.charts.PieChart
import com.google.android.material.tabs.TabLayout
import com.renvezo.dietitian.appui.GoodslistFragment
import com.renvezo.dietitian.appui.MarketingDefaultFragment
import com.renvezo.dietitian.appui.MarketingShopFragment
import com.renvezo.dietitian.appui.OrderlistFragment
import com.renvezo.dietitian.appui.WebViewActivity
import com.renvezo.dietitian.appui.ZhuActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The marketing tab for a dietitian whose team has a shop: goods, orders, sales, "market it". */
@RunWith(RobolectricTestRunner::class)
class MarketingTest {
    /**
     * Set fresh in setUp for every test; lateinit throws if it is read before that.
     */
    private lateinit var zhu: ZhuActivity
    private lateinit var shop: MarketingShopFragment

    @Before
    fun setUp() {
        StubServer.restart()
        Session.login()
        zhu = Robolectric.buildActivity(ZhuActivity::class.java).setup().get()
        shop = zhu.supportFragmentManager.fragments.filterIsInstance<MarketingShopFragment>().single()
    }

    /**
     * Looks the goods fragment up on every call rather than caching it; single() fails unless
     * exactly one is present.
     */
    private fun goods() = shop.childFragmentManager.fragments.filterIsInstance<GoodslistFragment>().single()

    @Test
    fun tabShowsTheShopsGoodsOrdersAndSales() {
        // view? and adapter? stay null until the child fragment has a view and data, so await
        // keeps checking instead of throwing.
        assertTrue(StubServer.await { goods().view?.findViewById<RecyclerView>(R.id.rv)?.adapter?.itemCount == 2 })
        val orders = shop.childFragmentManager.fragments.filterIsInstance<OrderlistFragment>().single()
        assertTrue(StubServer.await { orders.view?.findViewById<RecyclerView>(R.id.rv_list)?.adapter?.itemCount == 3 })
        val view = shop.requireView()
        assertTrue(StubServer.await { view.findViewById<TextView>(R.id.tv_jrxse).text.toString() == "今⽇销售额:337元" })
        assertTrue(StubServer.await { view.findViewById<TextView>(R.id.tv_gmrs).text.toString() == "2人" })
        // Read without await, after the two awaited figures on the same view have already arrived.
        assertEquals("238元", view.findViewById<TextView>(R.id.tv_dbzgje).text.toString())
    }

    @Test
    fun switchingTeamShowsTheNewTeamsSalesGoodsAndOrders() {
        val view = shop.requireView()
        assertTrue(StubServer.await { view.findViewById<TextView>(R.id.tv_jrxse).text.toString() == "今⽇销售额:337元" })
        // Selects the team at drawer position 2, then expects the sales figure, goods and orders
        // of that team to replace the first team's.
        Session.switchTeam(zhu, 2)
        assertTrue(StubServer.await { view.findViewById<TextView>(R.id.tv_jrxse).text.toString() == "今⽇销售额:139元" })
        assertTrue(StubServer.await { goods().view?.findViewById<RecyclerView>(R.id.rv)?.adapter?.itemCount == 1 })
        val orders = shop.childFragmentManager.fragments.filterIsInstance<OrderlistFragment>().single()
        assertTrue(StubServer.await { orders.view?.findViewById<RecyclerView>(R.id.rv_list)?.adapter?.itemCount == 1 })
    }

    @Test
    fun noShopTabShowsItsTwoTabsOnceAndItsPie() {
        val login = SPUtils.getInstance().getString("loginModel")
        // Only this test's stored login is changed; setUp's activity is left running with the shop
        // flag.
        SPUtils.getInstance().put("loginModel", login.replace("\"is_bind_shop_service\":\"1\"", "\"is_bind_shop_service\":\"0\""))
        val main = Robolectric.buildActivity(ZhuActivity::class.java).setup()
        val tab = main.get().supportFragmentManager.fragments.filterIsInstance<MarketingDefaultFragment>().single()
        // The pause-to-resume chain replays a return from another screen. The titles are checked
        // after it, so a resume that added the tabs again would give more than two titles.
        main.pause().stop().restart().start().resume() // back from another screen
        val tabs = tab.requireView().findViewById<TabLayout>(R.id.main_TabLayout)
        assertEquals(listOf("商品列表", "订单列表"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // The pie chart's data stays null until its figures are loaded.
        assertTrue(StubServer.await { tab.requireView().findViewById<PieChart>(R.id.pieChart).data != null })
    }

    @Test
    fun marketingAGoodCreatesTheRecordAndOpensItsPage() {
        val list = { goods().view?.findViewById<RecyclerView>(R.id.rv) }
        assertTrue(StubServer.await { list()?.adapter?.itemCount == 2 })
        val rv = list()!!
        // measure(0, 0) uses UNSPECIFIED specs; the layout at 600x1600 binds row 0 so its
        // tv_zhuanfa child can be clicked.
        rv.measure(0, 0); rv.layout(0, 0, 600, 1600)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_zhuanfa).performClick()
        // getLatestDialog returns the most recently shown dialog; the cast fails if it is not an
        // android.app.AlertDialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<TextView>(R.id.tv_single_report).performClick()

        var page: android.content.Intent? = null
        assertTrue(StubServer.await {
            // Drains every started intent until nextStartedActivity returns null and keeps the
            // first one aimed at WebViewActivity. Any other intents started in between are
            // consumed and dropped.
            page = generateSequence { shadowOf(zhu).nextStartedActivity }
                .firstOrNull { it.component?.className == WebViewActivity::class.java.name }
            page != null
        })
        val url = page!!.getStringExtra("url")!!
        // The url is passed as the assertion message so a failure shows the whole address.
        assertTrue(url, url.contains("#/reportcase?"))
        // gm1 is the marketing record id that the page address must end with.
        assertTrue(url, url.endsWith("goods_marketing_id=gm1"))
    }
}
