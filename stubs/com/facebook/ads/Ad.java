// Stand-in for the Facebook Audience Network SDK (see adstandin.AdServer): an ad.
package com.facebook.ads;

public interface Ad {
}
