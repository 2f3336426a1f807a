/*
 * AsyncTask base taking a string map; runTask starts it on the shared thread pool, so several such
 * tasks can run in parallel.
 */
package app.util;

import android.os.AsyncTask;

import java.util.Map;

public class MapAsyncTask extends AsyncTask<Map<String, String>, String, Boolean> {

	public void runTask( final Map<String, String> data ) {
		executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR, data );
	}

	// the work itself is supplied by subclasses
	@Override
	protected Boolean doInBackground( Map<String, String>... data ) {
		throw new AbstractMethodError();
	}
}
