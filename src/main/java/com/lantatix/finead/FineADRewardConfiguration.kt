/*
 * Holds reward feed settings (a toolbar title and two icon ids) that anyone can read but only the
 * nested Builder can set, because the constructor and the setters are private.
 */
package com.lantatix.finead

class FineADRewardConfiguration
/**
 * internal Constructor
 */
private constructor() {

    var rewardFeedToolbarHeaderTitle: String? = null
        private set
    var rewardIconId = 0
        private set
    var participatedIconId = 0
        private set

    class Builder {
        private var config: FineADRewardConfiguration = FineADRewardConfiguration()

        fun setRewardFeedToolbarHeaderTitle(headerTitle: String): Builder {
            config.rewardFeedToolbarHeaderTitle = headerTitle
            return this
        }

        fun setRewardIconId(rewardIconId: Int): Builder {
            config.rewardIconId = rewardIconId
            return this
        }

        fun setParticipatedIconId(participatedIconId: Int): Builder {
            config.participatedIconId = participatedIconId
            return this
        }

        /**
         * Returns the same instance the builder mutates, so later setter calls on this builder
         * still change a configuration that was already built.
         */
        fun build(): FineADRewardConfiguration {
            return config
        }

    }
}
