/*
 * Captures ArrayList<MyOrderDetailBean> as a runtime type for Gson parsing.
 */
package app.api

import com.google.gson.reflect.TypeToken
import com.caldenor.network.beans.MyOrderDetailBean

class OrderListTypeToken : TypeToken<ArrayList<MyOrderDetailBean>>() {}
