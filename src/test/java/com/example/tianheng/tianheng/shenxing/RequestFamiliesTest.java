package com.example.tianheng.tianheng.shenxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.example.tianheng.tianheng.Backend;
import com.example.tianheng.tianheng.model.BackListBean;
import com.example.tianheng.tianheng.model.EvaluateBean;
import com.example.tianheng.tianheng.model.FleetBean;
import com.example.tianheng.tianheng.model.IdCardBean;
import com.example.tianheng.tianheng.model.PointRuleBean;
import com.example.tianheng.tianheng.model.payBean;
import com.example.tianheng.tianheng.shenxing.home.presenter.EvaluatePresenter;
import com.example.tianheng.tianheng.shenxing.home.presenter.FleetAddRequest;
import com.example.tianheng.tianheng.shenxing.home.presenter.FleetRequest;
import com.example.tianheng.tianheng.shenxing.home.presenter.contract.FleetMinePresenter;
import com.example.tianheng.tianheng.shenxing.home.presenter.fleet.EvaluateContracts;
import com.example.tianheng.tianheng.shenxing.home.presenter.fleet.FleetPresenter;
import com.example.tianheng.tianheng.shenxing.mine.callback.BackListContract;
import com.example.tianheng.tianheng.shenxing.mine.callback.PointCallbacks;
import com.example.tianheng.tianheng.shenxing.mine.evaluate.BankListRequest;
import com.example.tianheng.tianheng.shenxing.mine.evaluate.IntegralApi;
import com.example.tianheng.tianheng.shenxing.mine.evaluate.WalletApi;
import com.example.tianheng.tianheng.shenxing.mine.evaluate.callback.WalletCallbacks;
import com.example.tianheng.tianheng.shenxing.mine.fragment.evaluate.AuthPresenter;
import com.example.tianheng.tianheng.shenxing.mine.fragment.evaluate.contract.BusinessLicenseContract;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import stubserver.BackendServer;

/**
 * One call of each other request family, for a signed-in shipper.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestFamiliesTest {
    private static final String PHONE = RequestLayerTest.PHONE;
    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.start();
        RequestLayerTest.register(server, PHONE, "abc123");
        RequestLayerTest.login(PHONE, "abc123");
    }

    @After
    public void tearDown() {
        Backend.stop(server);
    }

    @Test
    public void aCreatedFleetIsListed() {
        Backend.Calls<FleetPresenter.FleetView> add = Backend.calls(FleetPresenter.FleetView.class);
        new FleetAddRequest(add.view).addFleet(PHONE, "干线车队", "1");
        assertEquals(200, add.<payBean>await("onPayResult").getCode());

        Backend.Calls<FleetMinePresenter.FleetMineView> fleets = Backend.calls(FleetMinePresenter.FleetMineView.class);
        new FleetRequest(fleets.view).queryFleets(PHONE, "");
        FleetBean bean = fleets.await("onFleetList");
        assertEquals("干线车队", bean.getData().get(0).getFleetname());
    }

    @Test
    public void evaluationsWalletBanksAndPointsReachTheirViews() {
        Backend.Calls<EvaluateContracts.EvaluateView> evaluations = Backend.calls(EvaluateContracts.EvaluateView.class);
        new EvaluatePresenter(evaluations.view).loadEvaluation(PHONE, "2");
        assertEquals(200, evaluations.<EvaluateBean>await("onEvaluationLoaded").getCode());

        Backend.Calls<WalletCallbacks.WalletCallback> wallet = Backend.calls(WalletCallbacks.WalletCallback.class);
        new WalletApi(wallet.view).getUserBalance();
        assertNotNull(wallet.await("onUserBalanceLoaded"));

        Backend.Calls<BackListContract.BackListView> banks = Backend.calls(BackListContract.BackListView.class);
        new BankListRequest(banks.view).getBankList();
        BackListBean bankList = banks.await("onBackListLoaded");
        assertTrue(bankList.getData().size() > 1);

        Backend.Calls<PointCallbacks.PointListener> points = Backend.calls(PointCallbacks.PointListener.class);
        new IntegralApi(points.view).getIntegralRules();
        PointRuleBean rules = points.await("onPointRuleLoaded");
        assertEquals(200, rules.getCode());
    }

    @Test
    public void anAuthenticationPictureIsUploadedAndServedBack() throws Exception {
        File picture = File.createTempFile("licence", ".jpg");
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        Backend.Calls<BusinessLicenseContract.View2> view = Backend.calls(BusinessLicenseContract.View2.class);
        new AuthPresenter(view.view).uploadAdPic(picture, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        IdCardBean bean = view.await("onAdPicUploaded");
        assertEquals("200", bean.getCode());
        assertEquals(1, bean.getUris().size());
        assertTrue(bean.getUris().get(0).contains("/upload/"));
    }
}
