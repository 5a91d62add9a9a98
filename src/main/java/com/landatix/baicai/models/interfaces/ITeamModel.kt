/*
 * Implemented by TeamModel, which sends the fetched team info to its view.
 */
package com.landatix.baicai.models.interfaces

interface ITeamModel {
    fun requestTeamInfo()
}
