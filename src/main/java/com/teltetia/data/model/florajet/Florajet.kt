/*
 * Declares three classes that have no properties or members.
 */
package com.teltetia.data.model.florajet

class CatalogItem
class Category
class PayementInformation
