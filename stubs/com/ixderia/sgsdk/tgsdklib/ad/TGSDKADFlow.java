// Stand-in for the mediation host's ad flows: per network name, the placement to use for the
// n-th ad shown.
package com.ixderia.sgsdk.tgsdklib.ad;

import java.util.List;
import java.util.Map;

public class TGSDKADFlow {
    public Map<String, List<AdFlow>> adflow;

    public static class AdFlow {
        public TGAdType type;
        public String placement;

        public AdFlow(TGAdType type, String placement) {
            this.type = type;
            this.placement = placement;
        }
    }
}
