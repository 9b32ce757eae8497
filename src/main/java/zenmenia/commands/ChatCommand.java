/*
 * A chat command holding the sending slot byte and the message, which the parser reads as a
 * null-terminated string. The parameter string joins both, for display and for the repetition
 * check.
 */
package zenmenia.commands;

import zenmenia.replaymodel.FrameCount;

public class ChatCommand extends BaseCommand{

    private int sendingSlotID;

    private String message;

    public int getSendingSlotID() {
        return sendingSlotID;
    }

    public String getMessage() {
        return message;
    }

    public ChatCommand(FrameCount frameCount, int playerID, CommandType commandType, int sendingSlotID, String message) {
        super(frameCount, playerID, commandType);
        this.sendingSlotID = sendingSlotID;
        this.message = message;
    }

    @Override
    public String getParameterString() {
        return "SenderSlot:"+sendingSlotID+",Message:"+message;
    }
}
