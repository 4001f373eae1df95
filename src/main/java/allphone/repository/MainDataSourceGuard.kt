/*
 * Declares a class built from a RemoteDataSource, with no body and no stored property.
 */
package allphone.repository

import allphone.repository.datasource.RemoteDataSource

class MainDataSourceGuard(mainDatasource: RemoteDataSource)
