/*
 * Immutable record of one received challenge. The Facebook bridge fills it from an app request's
 * sender, message, id and dash-separated data, and it is read only through getters.
 */
package com.zallavan.checkers;

public class ChallengeRequest {
    private String boardName;
    /**
     * Parsed from the second dash-separated part of the request data.
     */
    private long ballsLeft;
    private String message;
    private String opponent;
    private String requestId;
    /**
     * Kept as the text from the data, not converted to a number.
     */
    private String time;
    private String oppnentId;

    /**
     * The parameter order differs from the field order: balls left comes first and board name
     * sixth, so callers must match positions exactly.
     */
    public ChallengeRequest(long ballsLeft, String message, String opponent, String requestId, String time, String boardName, String opponentID){
        this.ballsLeft = ballsLeft;
        this.message = message;
        this.opponent = opponent;
        this.requestId = requestId;
        this.time = time;
        this.boardName = boardName;
        this.oppnentId = opponentID;
    }

    public long getBallsLeft() {
        return ballsLeft;
    }

    public String getMessage() {
        return message;
    }

    public String getOpponent() {
        return opponent;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getTime() {
        return time;
    }

    public String getBoardName() {
        return boardName;
    }

    public String getOppnentId() {
        return oppnentId;
    }
}
