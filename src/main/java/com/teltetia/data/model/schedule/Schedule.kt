/*
 * Declares three classes that have no properties or members.
 */
package com.teltetia.data.model.schedule

class Request
class Reservation
class Schedule
