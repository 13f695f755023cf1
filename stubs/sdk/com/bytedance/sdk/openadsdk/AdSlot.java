// Stand-in for the csj (bytedance) ad SDK, which no registry serves. See README "Stand-ins".
package com.bytedance.sdk.openadsdk;

/**
 * Plain stand-in for the csj (Pangle) ad SDK, which no registry serves: the ad request of a splash slot.
 */
public class AdSlot {
    String codeId;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
