/*
 * Declares no methods, so implementing it adds no obligations.
 */
package com.landatix.baicai.models.interfaces

interface IGrowthValueModel
