/*
 * Handles one in-app product through Google Play Billing and records a purchase by storing AD_FREE
 * in AppDatabaseHelper. initBillingClient builds and connects the client and, once connected,
 * checks purchase history. launchPurchase then queries the product and opens the purchase screen.
 * Results of that screen arrive in onPurchasesUpdated, which passes the first purchase to
 * billingClient.a with purchaseListener, and that listener stores AD_FREE on success.
 * initBillingClient must run before launchPurchase, because billingClient is null until then.
 */
package com.tortatia.madhurawanniarachchi.bluetoothremote;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.billingclient.api.f;
import com.android.billingclient.api.g;

import java.util.Arrays;
import java.util.List;

/**
 * Registered as the client's listener in initBillingClient, so every purchase-flow result comes
 * back through onPurchasesUpdated.
 */
public class BillingManager implements  PurchasesUpdatedListener
{
    private BillingClient billingClient;
    private Context context;
    private AppDatabaseHelper database;

    /**
     * The context is cast to Activity when the purchase screen opens, so it has to be an Activity.
     */
    public BillingManager(Context context)
    {
        this.context = context;
        database = new AppDatabaseHelper(context);
    }


    public void launchPurchase()
    {
        // If the client is not connected yet, the call returns without doing anything or reporting
        // it.
        if (billingClient.isReady())
        {
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(Arrays.asList("app_ship_bluetooth_remote_4578"));
            params.setType("inapp");

            SkuDetailsParams queryParams =  params.build();

            SkuDetailsResponseListener skuDetailsResponseListener=  new SkuDetailsResponseListener() {
             @Override
             public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                  // 0 is the library's OK response code. Only one product id was requested, so the
                  // first detail in the list is the one offered.
                  if (billingResult.getResponseCode() == 0 && list != null) {
                      if(list.size() > 0)
                      {
                          BillingFlowParams.Builder params2 = BillingFlowParams.newBuilder();
                          params2.setSkuDetails(list.get(0));

                          BillingFlowParams  billingFlowParams = params2.build();

                          // Launch the billing flow
                          billingClient.launchBillingFlow((Activity)context, billingFlowParams);
                      }
                  }
             }
            };

            billingClient.querySkuDetailsAsync(queryParams, skuDetailsResponseListener );
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list)
    {
        if(list != null)
            if(list.size() > 0) {
                // Only the first purchase in the list is examined. The nested checks on its b()
                // and e() decide whether an f built from its c() is sent through billingClient.a,
                // and that result reaches purchaseListener.
                if (list.get(0).b() == 1) {
                    if (!list.get(0).e()) {

                        f.a_2 acknowledgePurchaseParams =
                                f.b();
                        acknowledgePurchaseParams.a(list.get(0).c());
                        f acknowledgePurchaseParams1 =
                                acknowledgePurchaseParams.a();
                        billingClient.a(acknowledgePurchaseParams1, purchaseListener);
                    }
                }
            }
    }

    /**
     * Stores AD_FREE only when the response code is 0. The second println runs for every result.
     */
    g purchaseListener = new g() {
        @Override
        public void a(BillingResult billingResult, String s)
        {
            if(billingResult.getResponseCode() == 0)
            {
                database.setShowAds(AppConstants.AD_FREE);
                System.out.println("aaalallalala Purchase acknowledged ");
            }

            System.out.println("aaalallalala Purchase acknowledged "  +  billingResult.getResponseCode()+" " + s);
        }
    };

    public void initBillingClient()
    {
        BillingClient.Builder billingClientBuilder = BillingClient.newBuilder(context);
        billingClientBuilder.setListener(this);
        billingClientBuilder.enablePendingPurchases();

        // To receive onPurchasesUpdated() callbacks, register a listener call enablePendingPurchases()
        // when using a BillingClient.
        billingClient = billingClientBuilder.build();

        // Checking if the devices is ready to make In-app purchase
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

                // Purchase history is queried only after a successful connection. AD_FREE is
                // stored when the first history record's b() is non-empty, and a null or empty
                // list changes nothing.
                if (billingResult.getResponseCode() == 0)
                {

                    billingClient.queryPurchaseHistoryAsync("inapp",new PurchaseHistoryResponseListener()
                    {
                        @Override
                        public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list)
                        {
                           if(list != null)
                               if(list.size() > 0) {

                                   System.out.println("asasads " + list.get(0).b());
                                   if(!list.get(0).b().equals(""))
                                   database.setShowAds(AppConstants.AD_FREE);
                               }
                        }
                    });

                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

}
