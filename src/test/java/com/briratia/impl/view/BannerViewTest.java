/*
 * Drives banner and rectangle ad views through Robolectric against an AdServerStandIn server.
 * Tests assert on the listener events each load records and on how many times the server saw each
 * path. Each test points Config.serverUrl at a fresh server, puts a view into a built activity,
 * and pumps the main looper until an impression or a no-ad error arrives. Hit counts then show
 * whether requests, impressions, reports, images and clicks were sent exactly as often as
 * expected.
 */
package com.briratia.impl.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.briratia.Ad;
import com.briratia.AdError;
import com.briratia.impl.Config;
import com.briratia.listener.AdListener;
import com.syrania.keepsafe.TestSafeApp;
import com.syrania.keepsafe.ad.AdManager;
import com.syrania.keepsafe.battery.view.ChargeAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adserver.AdServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class BannerViewTest {
    /**
     * Listener callbacks in arrival order; errors are stored by enum name, so tests can compare
     * whole lists.
     */
    private final List<String> events = new ArrayList<>();
    private AdServerStandIn server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new AdServerStandIn();
        // Set before any view exists so every request goes to this test's server.
        Config.serverUrl = server.url();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Generic so the caller gets back the subclass it passed, such as RectangleBannerView.
     */
    private <T extends BannerView> T load(T view) throws Exception {
        // Cleared on every load so a second load in one test is judged only by its own events.
        events.clear();
        view.setAdListener(new AdListener() {
            @Override
            public void onAdLoadFinish(Ad ad) {
                events.add("finish");
            }

            @Override
            public void onAdError(AdError adError) {
                events.add(adError.name());
            }

            @Override
            public void onAdShowed() {
                events.add("showed");
            }

            @Override
            public void onAdClicked() {
                events.add("clicked");
            }
        });
        view.setImpressionListener(ad -> events.add("impression"));
        activity.setContentView(view);
        view.load();
        // Waits for either outcome: an impression for a shown ad, or one of the two errors for
        // none. await returns silently on timeout, so the asserts that follow are what catch it.
        TestSafeApp.await(() -> events.contains("impression") || events.contains("NO_OFFERS") || events.contains("NO_MATERIAL"));
        return view;
    }

    // Lets two seconds of the main looper's clock pass, with time for background requests.
    private static void settle() throws InterruptedException {
        // 20 steps of 100 ms make the two seconds; the 10 ms sleeps give other threads time to
        // deliver.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private void click(BannerView view) throws Exception {
        // The ad layout is the view's first child; the wait then needs exactly one click-track hit
        // for the loaded ad's id, so a second hit would stall until timeout.
        view.getChildAt(0).performClick();
        TestSafeApp.await(() -> server.hits("/track/click/" + ((com.briratia.impl.ads.NativeAd) view.ad).id) == 1);
    }

    @Test
    public void bannerShowsTheAdAndReportsItsImpressionOnce() throws Exception {
        BannerView view = load(new BannerView(activity, "banner_main"));
        ViewGroup adView = (ViewGroup) view.getChildAt(0);
        // The creative is taken to be the ad layout's last child.
        ImageView creative = (ImageView) adView.getChildAt(adView.getChildCount() - 1);
        TestSafeApp.await(() -> server.hits("/track/report/b1") == 1 && creative.getDrawable() != null);
        // A fresh layout pass plus two more seconds gives the view every chance to repeat its
        // tracking; the counts of 1 below show nothing was sent twice.
        view.requestLayout();
        settle();
        assertTrue(events.contains("finish") && events.contains("showed"));
        assertEquals(1, Collections.frequency(events, "impression"));
        assertEquals(1, server.hits("/track/impression/b1"));
        assertEquals(1, server.hits("/track/report/b1"));
        assertEquals(1, server.hits("/img/b1.png"));
    }

    @Test
    public void aClickTracksAndOpensTheClickUrlOrTheDeepLink() throws Exception {
        click(load(new BannerView(activity, "banner_main")));
        // The started activity's data is the plain click URL for this placement.
        assertEquals(server.url() + "/click/b1", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertTrue(events.contains("clicked"));

        // A second load replaces the content view; for this placement the opened data is
        // Config.bannerLinkPrefix followed by the ad's deep link.
        click(load(new BannerView(activity, "banner_deeplink")));
        assertEquals(Config.bannerLinkPrefix + "app://ad/b2", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void noAdForThePlacementGivesNoOffers() throws Exception {
        load(new BannerView(activity, "nowhere"));
        // NO_OFFERS alone: no finish, showed or impression event comes with it.
        assertEquals(List.of("NO_OFFERS"), events);
    }

    @Test
    public void rectangleShowsItsCreativeOrGivesNoMaterial() throws Exception {
        RectangleBannerView view = load(new RectangleBannerView(activity, "rect_main"));
        // The rectangle fetches its 1200x627 creative variant, and only once.
        TestSafeApp.await(() -> server.hits("/img/r1_1200x627.png") == 1);
        assertEquals(1, server.hits("/img/r1_1200x627.png"));
        click(view);
        assertEquals(server.url() + "/click/r1", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // A placement whose ad has no material yields NO_MATERIAL and no other event.
        load(new RectangleBannerView(activity, "rect_no_material"));
        assertEquals(List.of("NO_MATERIAL"), events);
    }

    @Test
    public void aRefreshIntervalLoadsAgainUntilDestroyed() throws Exception {
        BannerView view = load(new BannerView(activity, "banner_refresh"));
        // A second /ads hit shows that the refresh interval fired after the first load.
        TestSafeApp.await(() -> server.hits("/ads") == 2);
        assertEquals(2, server.hits("/ads"));
        view.destroy();
        // The report count is taken right after destroy; two more seconds must add neither a
        // request nor a report.
        int reports = server.hits("/track/report/b3");
        settle();
        assertEquals(2, server.hits("/ads"));
        assertEquals(reports, server.hits("/track/report/b3"));
    }

    @Test
    public void titleViewIsSixTenthsOfTheScreenWidthAtTenToThree() {
        String[] qualifiers = {"+port", "+land"};
        // Portrait expects 192 by 57 and landscape 282 by 84: 192 is 0.6 of 320 and 282 is 0.6 of
        // 470, and each height is width * 3 / 10 truncated, for example 57.6 to 57.
        int[][] sizes = {{192, 57}, {282, 84}};
        for (int i = 0; i < qualifiers.length; i++) {
            // The qualifiers apply to views built afterwards, so a new TitleView is made on each
            // pass.
            RuntimeEnvironment.setQualifiers(qualifiers[i]);
            ViewGroup.LayoutParams params = new TitleView(activity).getChildAt(0).getLayoutParams();
            assertEquals(sizes[i][0], params.width);
            assertEquals(sizes[i][1], params.height);
        }
    }

    @Test
    public void chargeAdLoadsARectangleUnlessAdsAreOff() throws Exception {
        ChargeAd chargeAd = new ChargeAd(activity, null);
        activity.setContentView(chargeAd);
        chargeAd.loadAd();
        // The rectangle is ChargeAd's second child; once it has one child, its ad has been laid
        // in.
        RectangleBannerView rectangle = (RectangleBannerView) chargeAd.getChildAt(1);
        TestSafeApp.await(() -> rectangle.getChildCount() == 1);
        // Shown without an ad listener: the impression is still tracked, and the report is due
        // a second later, unless the view is released before that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Released within the second, before the pending report is due.
        chargeAd.releaseAd();
        TestSafeApp.await(() -> server.hits("/track/impression/c1") == 1);
        settle();
        assertEquals(1, server.hits("/track/impression/c1"));
        // No report was sent: releasing in time cancelled it, while the impression still went out
        // once.
        assertEquals(0, server.hits("/track/report/c1"));
        assertTrue(rectangle.destroyed);
        // Release destroyed the rectangle and removed it, leaving ChargeAd one child.
        assertEquals(1, chargeAd.getChildCount());

        // A listener returning true turns ads off, so this loadAd adds no rectangle.
        AdManager.getInstance().addListener(() -> true);
        chargeAd.loadAd();
        assertEquals(1, chargeAd.getChildCount());
    }
}
