/*
 * Alert record backed by a FieldsSet, whose singleton factory, keyed and labelled "GT3", is what
 * Ds1Connection returns as its alert parser.
 */
package app.ds1

import app.map.lifecycle.FsBackedRecord

class Gt3Protocol : FsBackedRecord
{
	constructor(fs: FieldsSet) : super(fs)

	class Gt3Factory : RecordFactory()
	{
		override val key: String
			get() = "GT3"

		override val label: String
			get() = "GT3"

		override fun create(fs: FieldsSet): FsBackedRecord
		{
			return Gt3Protocol(fs)
		}


		companion object
		{
			val instance = Gt3Factory();
		}
	}
}
