/*
 * Declares three classes that have no properties or members.
 */
package com.teltetia.data.model.Sondage

class Sondage
class SondageList
class SondageResult
