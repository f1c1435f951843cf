// Stand-in for the Smaato ad network (not the real SDK): the publisher and ad space ids, never sent anywhere.
package com.smaato.soma;

public class AdSettings {
	public void setPublisherId(long publisherId) {
	}

	public void setAdspaceId(long adspaceId) {
	}
}
