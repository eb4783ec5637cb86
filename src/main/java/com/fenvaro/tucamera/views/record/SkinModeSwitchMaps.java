package com.fenvaro.tucamera.views.record;
