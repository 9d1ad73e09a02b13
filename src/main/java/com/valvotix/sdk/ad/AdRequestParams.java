package com.valvotix.sdk.ad;

/** What an ad configuration request asks for. */
public class AdRequestParams {

    /** A slot of the placement and how many configurations of it are wanted. */
    public static class Slot {
        private final int slotId;
        private final int count;

        public Slot(int slotId, int count) {
            this.slotId = slotId;
            this.count = count;
        }

        public int getSlotId() {
            return slotId;
        }

        public int getCount() {
            return count;
        }
    }
}
