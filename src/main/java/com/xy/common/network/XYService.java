/*
 * Declares the GET requests to the XY server. NetworkCenter.createService builds them, and each
 * call returns an Observable of XYCommonResp wrapping an EData, whose o and t can be decrypted
 * with StringUtils.AESdecrypt. The publishsdk calls carry only an encrypted o with its t, while
 * the dana calls send their fields as plain query values beside a sign. Arguments bind by
 * position, so swapping two String parameters still compiles.
 */
package com.xy.common.network;

import com.xy.common.data.EData;
import com.xy.common.data.XYCommonResp;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The XY server calls made through Retrofit. o is passed already URL-encoded.
 */
public interface XYService {

    /**
     * encoded = true stops Retrofit from encoding o a second time, which would change the text the
     * server decrypts. t must be the same seconds string that was used to encrypt o.
     */
    @GET("xyapi/publishsdk/getConfig")
    Observable<XYCommonResp<EData>> getConfig(@Query("t") String t, @Query(value = "o", encoded = true) String o,
                                              @Query("version") String version, @Query("etype") String etype);

    /**
     * Follows the same o, t, version and etype pattern as getConfig.
     */
    @GET("xyapi/publishsdk/reissueLogin")
    Observable<XYCommonResp<EData>> reissueLogin(@Query("t") String t, @Query(value = "o", encoded = true) String o,
                                                 @Query("version") String version, @Query("etype") String etype);

    /**
     * game_id and gameid are two separate query names, so both must be passed.
     */
    @GET("dana/register")
    Observable<XYCommonResp<EData>> sendRegister(@Query("t") String t, @Query("uid") String uid, @Query("user_name") String userName,
                                                 @Query("game_id") String gameId, @Query("virtual_currency_name") String virtualCurrencyName,
                                                 @Query("sign") String sign, @Query("oaid") String oaid, @Query("imei") String imei,
                                                 @Query("idfa") String idfa, @Query("gameid") String gameid,
                                                 @Query("version") String version, @Query("etype") String etype);

    /**
     * The parameter order differs from the other dana calls, so check each position when calling.
     */
    @GET("dana/createRole")
    Observable<XYCommonResp<EData>> sendCreatRole(@Query("t") String t, @Query("uid") String uid, @Query("user_name") String userName,
                                                  @Query("sid") String sid, @Query("platform_id") String platformId,
                                                  @Query("virtual_currency_name") String virtualCurrencyName, @Query("game_id") String gameId,
                                                  @Query("virtual_currency_id") String virtualCurrencyId, @Query("sign") String sign,
                                                  @Query("oaid") String oaid, @Query("imei") String imei, @Query("idfa") String idfa,
                                                  @Query("gameid") String gameid, @Query("version") String version, @Query("etype") String etype);

    /**
     * Adds join_group. Retrofit leaves any null argument out of the query.
     */
    @GET("dana/gameLogin")
    Observable<XYCommonResp<EData>> sendGameLogin(@Query("t") String t, @Query("uid") String uid, @Query("user_name") String userName,
                                                  @Query("virtual_currency_name") String virtualCurrencyName,
                                                  @Query("virtual_currency_id") String virtualCurrencyId, @Query("game_id") String gameId,
                                                  @Query("join_group") String joinGroup, @Query("sign") String sign, @Query("oaid") String oaid,
                                                  @Query("imei") String imei, @Query("idfa") String idfa, @Query("gameid") String gameid,
                                                  @Query("version") String version, @Query("etype") String etype);
}
