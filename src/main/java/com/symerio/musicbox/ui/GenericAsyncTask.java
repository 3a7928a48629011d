/*
 * Abstract AsyncTask alias that adds no behavior of its own.
 */
package com.symerio.musicbox.ui;

import android.os.AsyncTask;

public abstract class GenericAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>{
}
