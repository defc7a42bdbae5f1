/*
 * Declares the Retrofit endpoints the app calls, each returning a Call that does nothing until the
 * caller executes or enqueues it. Most user-side calls pass a token in the authorization header,
 * and POST calls wrap their data in a PayloadBody. Login, autoLogin, register and the two admin
 * endpoints send no header. Paths are relative, so they resolve against the base URL of the
 * Retrofit instance that creates this interface.
 */
package com.braledor.tawasul_net.NetworkService;

import com.braledor.tawasul_net.ChatItems.CreateTicketModel;
import com.braledor.tawasul_net.ChatItems.MessagesModel;
import com.braledor.tawasul_net.ChatItems.SendMessageModel;
import com.braledor.tawasul_net.ChatItems.TicketsModel;
import com.braledor.tawasul_net.Models.ChangeProfileResponse;
import com.braledor.tawasul_net.Models.ChargeModel;
import com.braledor.tawasul_net.Models.DashboardModel;
import com.braledor.tawasul_net.Models.DataProfiles;
import com.braledor.tawasul_net.Models.DialyUsageModel;
import com.braledor.tawasul_net.Models.ExtensionsModel;
import com.braledor.tawasul_net.Models.Licence.LicenceModel;
import com.braledor.tawasul_net.Models.PayloadBody;
import com.braledor.tawasul_net.Models.PaymentsModel;
import com.braledor.tawasul_net.Models.ServiceDataModel;
import com.braledor.tawasul_net.Models.SignUpModel;
import com.braledor.tawasul_net.Models.UserDataModel;
import com.braledor.tawasul_net.Models.UserKeyModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface APIService {
    /**
     * getKey is overloaded: this POST sends a PayloadBody, while the GET below sends nothing, and
     * both yield a UserKeyModel.
     */
    @POST("user/api/index.php/api/auth/login")
    Call<UserKeyModel>getKey(@Body PayloadBody body);

    @GET("user/api/index.php/api/auth/autoLogin")
    Call<UserKeyModel>getKey();

    @GET("user/api/index.php/api/user")
    Call<UserDataModel>getUserData(@Header("authorization") String PayLoad);

    @GET("user/api/index.php/api/service")
    Call<ServiceDataModel>getServiceData(@Header("authorization") String PayLoad);

    @GET("user/api/index.php/api/dashboard")
    Call<DashboardModel>getDashboard(@Header("authorization") String PayLoad);

    @POST("user/api/index.php/api/traffic")
    Call<DialyUsageModel>getDialyUsage(@Body PayloadBody body,@Header("authorization") String PayLoad);

    @POST("user/api/index.php/api/index/payment")
    Call<PaymentsModel>getPayments(@Body PayloadBody body,@Header("authorization") String PayLoad);

    @GET("user/api/index.php/api/packages")
    Call<DataProfiles> getProfilesList(@Header("authorization") String PayLoad);

    @POST("user/api/index.php/api/redeem")
    Call<ChargeModel>charge(@Body PayloadBody body, @Header("authorization") String PayLoad);

    @POST("user/api/index.php/api/register")
    Call<SignUpModel>signUp(@Body PayloadBody body);

    /**
     * charge_balance2 and charge_balance share the user/activate path; this POST adds a body,
     * while the GET sends only the header, and both return ChargeModel.
     */
    @POST("user/api/index.php/api/user/activate")
    Call<ChargeModel>charge_balance2(@Body PayloadBody body,@Header("authorization") String PayLoad);

    /**
     * Posts to the same service path that getServiceData reads with GET, but expects a
     * ChangeProfileResponse back.
     */
    @POST("user/api/index.php/api/service")
    Call<ChangeProfileResponse>changeProfile(@Body PayloadBody body, @Header("authorization") String PayLoad);

    @GET("user/api/index.php/api/user/activate")
    Call<ChargeModel>charge_balance(@Header("authorization") String PayLoad);

    @POST("user/api/index.php/api/ticket")
    Call<CreateTicketModel>createTecket(@Body PayloadBody body, @Header("authorization") String PayLoad);

    /**
     * The packages path is fixed to 3 here, whereas getProfilesList fetches the unsuffixed
     * packages path.
     */
    @GET("user/api/index.php/api/packages/3")
    Call<ExtensionsModel>get_extensions( @Header("authorization") String PayLoad);

    @POST("user/api/index.php/api/user/extend")
    Call<ChangeProfileResponse>extendService(@Body PayloadBody body, @Header("authorization") String PayLoad);

    /**
     * The ticket_id argument replaces {id} in the path; sendMessage uses the same path with POST
     * to add to that ticket.
     */
    @GET("user/api/index.php/api/ticket/{id}")
    Call<MessagesModel>getChatList(@Header("authorization") String PayLoad,@Path("id") String ticket_id);

    /**
     * getLicenceKey and getLicence target the admin API rather than the user API and send no
     * authorization header.
     */
    @POST("admin/api/index.php/api/login")
    Call<UserKeyModel>getLicenceKey(@Body PayloadBody body);

    @GET("user/api/index.php/api/ticket")
    Call<TicketsModel>getTicketList(@Header("authorization") String PayLoad);

    @POST("user/api/index.php/api/ticket/{id}")
    Call<SendMessageModel>sendMessage(@Body PayloadBody body, @Header("authorization") String PayLoad, @Path("id") String ticket_id);

    @GET("admin/api/index.php/api/resources/login")
    Call<LicenceModel> getLicence();



}
