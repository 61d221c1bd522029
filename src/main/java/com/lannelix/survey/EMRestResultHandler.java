package com.lannelix.survey;

import android.os.ResultReceiver;

// a context whose REST calls answer to this receiver
public interface EMRestResultHandler {
	ResultReceiver getResultReceiver();
}
