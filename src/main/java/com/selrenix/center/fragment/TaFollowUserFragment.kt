/*
 * Overrides only taFollow, so the same model and adapter list the other direction.
 */
package com.selrenix.center.fragment

/**
 * The users another user follows (route /center/HisFollowUserFragment, argument "userid").
 */
class TaFollowUserFragment : FollowTaUserFragment() {
    override val taFollow: Boolean = true
}
