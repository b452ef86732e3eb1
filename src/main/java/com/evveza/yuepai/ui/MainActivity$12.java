/*
 * Builds a lookup table from the ordinal of each notifier event type to a small case number, so a
 * switch over an event can branch on plain ints: new message is 1, offline message 2, conversation
 * list changed 3.
 */
package com.evveza.yuepai.ui;

import com.easemob.EMNotifierEvent;

class MainActivity$12
{

    static final int[] $SwitchMap$com$easemob$EMNotifierEvent$Event = new int[EMNotifierEvent.Event.values().length];

    static
    {
        // Each slot is set in its own try, so if a constant is absent from the enum at run time
        // the NoSuchFieldError is swallowed and that slot stays 0, which matches no case.
        try
        {
            $SwitchMap$com$easemob$EMNotifierEvent$Event[EMNotifierEvent.Event.EventNewMessage.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$easemob$EMNotifierEvent$Event[EMNotifierEvent.Event.EventOfflineMessage.ordinal()] = 2;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$easemob$EMNotifierEvent$Event[EMNotifierEvent.Event.EventConversationListChanged.ordinal()] = 3;
        }
        catch (NoSuchFieldError e)
        {
        }
    }
}
