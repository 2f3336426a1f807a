/*
 * Bundles the order listener, dialog wrapper and activity that OrdersLoader reports through;
 * context is accepted but not kept as a property.
 */
package app.memberui

import android.app.Activity
import android.content.Context
import app.callback.OrderListener
import app.transition.MultiTypeWrapper

class PageContext(context: Context?, var listPresenter: OrderListener, var dialogHelper: MultiTypeWrapper, var activity: Activity)
