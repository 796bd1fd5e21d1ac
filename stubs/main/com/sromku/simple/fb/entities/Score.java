/** Stand-in for a Facebook game score, made by its Builder. */
package com.sromku.simple.fb.entities;

public class Score {
    private final int score;

    private Score(int score) {
        this.score = score;
    }

    public static class Builder {
        private int score;

        public Builder setScore(int score) {
            this.score = score;
            return this;
        }

        public Score build() {
            return new Score(score);
        }
    }
}
