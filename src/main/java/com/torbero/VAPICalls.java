package com.torbero;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The fleet server's calls: one Volley queue for every screen, the server root of the chosen base,
 * the network check and the map pins.
 */
public class VAPICalls {

	/**
	 * Root of the "app" base. The system property fleet.root points the app at another server,
	 * such as the stub server on this machine.
	 */
	private static final String appRoot = System.getProperty("fleet.root", Configuration.rootURL + "/");

	/**
	 * Every request is built on this root, so it ends in "/".
	 */
	public static String rootURL = appRoot;

	/**
	 * Lists the bases a user can choose.
	 */
	public static String baseURL = appRoot + "api/v1/auth/bases";

	private static RequestQueue queue;

	public interface VolleyCallback {
		void onSuccess(String result);

		void onFail(String result);
	}

	public VAPICalls(Context context) {
		queue = Volley.newRequestQueue(context.getApplicationContext());
		rootURL = getURl(context);
	}

	/**
	 * The root of the base saved as "u_base", "app" when none is saved: the base takes the place
	 * of the first "app" in the root.
	 */
	public static String getURl(Context context) {
		String base = context.getSharedPreferences("BaseUrl", Context.MODE_PRIVATE).getString("u_base", "app");
		return appRoot.replaceFirst("app", base);
	}

	public static void GET(String url, Map<String, String> headers, Map<String, String> params, VolleyCallback callback) {
		send(Request.Method.GET, url, headers, null, callback);
	}

	/**
	 * Sends body as it is, with the Content-Type that headers give.
	 */
	public static void POSTRAWDATA(String url, Map<String, String> headers, Map<String, String> params, String body, VolleyCallback callback) {
		send(Request.Method.POST, url, headers, body, callback);
	}

	private static void send(int method, String url, final Map<String, String> headers, final String body, final VolleyCallback callback) {
		queue.add(new StringRequest(method, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				callback.onSuccess(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onFail(error.networkResponse != null ? new String(error.networkResponse.data, StandardCharsets.UTF_8) : String.valueOf(error));
			}
		}) {
			@Override
			public Map<String, String> getHeaders() {
				return headers;
			}

			@Override
			public String getBodyContentType() {
				return headers.containsKey("Content-Type") ? headers.get("Content-Type") : super.getBodyContentType();
			}

			@Override
			public byte[] getBody() {
				return body.getBytes(StandardCharsets.UTF_8);
			}
		});
	}

	/**
	 * True while a network is connected or connecting.
	 */
	public static boolean isOnline(Context context) {
		NetworkInfo netInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}

	/**
	 * A map pin: a disc of the given colour ("#RRGGBB") over a point, with the tag written on the
	 * disc in black or white, whichever reads better on that colour.
	 */
	public static Bitmap customMarker(Context context, String color, String tag) {
		float density = context.getResources().getDisplayMetrics().density;
		float radius = 20 * density;
		Bitmap pin = Bitmap.createBitmap((int) (2 * radius), (int) (2.6f * radius), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(pin);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		int fill = Color.parseColor(color);
		paint.setColor(fill);
		Path point = new Path();
		point.moveTo(0.4f * radius, 1.6f * radius);
		point.lineTo(1.6f * radius, 1.6f * radius);
		point.lineTo(radius, 2.6f * radius);
		point.close();
		canvas.drawPath(point, paint);
		canvas.drawCircle(radius, radius, radius, paint);
		boolean light = Color.red(fill) * 299 + Color.green(fill) * 587 + Color.blue(fill) * 114 > 128000;
		paint.setColor(light ? Color.BLACK : Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(14 * density);
		canvas.drawText(tag, radius, radius - (paint.descent() + paint.ascent()) / 2, paint);
		return pin;
	}
}
