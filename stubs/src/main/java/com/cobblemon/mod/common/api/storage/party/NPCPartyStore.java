// Stand-in of Cobblemon's NPCPartyStore for the host (see README); not the real code.
package com.cobblemon.mod.common.api.storage.party;

import com.cobblemon.mod.common.entity.npc.NPCEntity;

public class NPCPartyStore extends PartyStore {

    public NPCPartyStore(NPCEntity npc) {
        super(npc.getUUID());
    }
}
