/*
 * Stand-in for the HSP platform SDK's coin service (the platform's coin server cannot be had): no balance can be
 * read and no coin can be added or removed; only a test may set a balance.
 */
package com.ixrorio.hsp.coin;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;

import java.util.HashMap;
import java.util.Map;

public class HSPCoin {
    public interface HSPQueryCoinBalanceCB {
        void onQueryCoinBalance(long freeCoinBalance, long paidCoinBalance, long totalCoinBalance, HSPResult result);
    }

    public interface HSPCoinActionCB {
        void onCoinAction(long totalCoinBalance, HSPResult result);
    }

    /** Free and paid balance by coin type code; only a test may set one. A type with none can not be read. */
    public static final Map<String, long[]> balances = new HashMap<String, long[]>();

    private final Map<String, Object> mCoinData;

    private HSPCoin(Map<String, Object> coinData) {
        mCoinData = coinData;
    }

    public static void queryCoinBalance(String coinTypeCode, final HSPQueryCoinBalanceCB callback) {
        final long[] balance = balances.get(coinTypeCode);
        HSPCore.answer(new Runnable() {
            @Override
            public void run() {
                if (balance == null) {
                    callback.onQueryCoinBalance(0, 0, 0, HSPResult.noService("HSPCoin"));
                } else {
                    callback.onQueryCoinBalance(balance[0], balance[1], balance[0] + balance[1],
                            HSPResult.getSuccessResult("HSPCoin"));
                }
            }
        });
    }

    public static HSPCoin createAddCoin(String coinTypeCode, long amount, String memo) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("action", "add");
        data.put("coinTypeCode", coinTypeCode);
        data.put("amount", amount);
        data.put("memo", memo);
        return new HSPCoin(data);
    }

    public static HSPCoin createRemoveCoin(String coinTypeCode, String itemTypeCode, long amount, String memo) {
        HSPCoin coin = createAddCoin(coinTypeCode, amount, memo);
        coin.mCoinData.put("action", "remove");
        coin.mCoinData.put("itemTypeCode", itemTypeCode);
        return coin;
    }

    public static HSPCoin createCoinInstance(Map<String, Object> coinData) {
        return new HSPCoin(new HashMap<String, Object>(coinData));
    }

    public Map<String, Object> getCoinDataMap() {
        return mCoinData;
    }

    public void requestCoinAction(final HSPCoinActionCB callback) {
        HSPCore.answer(new Runnable() {
            @Override
            public void run() {
                callback.onCoinAction(0, HSPResult.noService("HSPCoin"));
            }
        });
    }
}
